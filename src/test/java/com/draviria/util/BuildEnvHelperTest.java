package com.draviria.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.backend.ServerConfig.IntegratedServer;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.CustomBuildEnvHelper;

// BUILDENV: ServerConfig.initializeServerBaseUrls picks the environment and base URLs from the build file.
@RunWith(RobolectricTestRunner.class)
public class BuildEnvHelperTest {

	private static final String FILE = "data/buildenv_rules_test.properties";
	private File written;
	private final Locale deviceLocale = Locale.getDefault();

	@After
	public void cleanUp() {
		Locale.setDefault(deviceLocale);
		if (written != null)
			written.delete();
		// back to the app's own build file, as AndroidGame reads it
		ServerConfig.initializeServerBaseUrls(new CustomBuildEnvHelper(AndroidGame.BUILD_ENV_FILE,
				RuntimeEnvironment.getApplication()), null);
	}

	/** Writes the build file into a package's assets, where the helper reads it through the context. */
	private CustomBuildEnvHelper buildFile(String text) throws Exception {
		written = File.createTempFile("buildenv", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(written))) {
			zip.putNextEntry(new ZipEntry("assets/" + FILE));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, written.getAbsolutePath());
		return new CustomBuildEnvHelper(FILE, new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
	}

	@Test
	public void environmentAndStoreUrlsComeFromTheBuildFile() throws Exception {
		CustomBuildEnvHelper env = buildFile("build_env_type=stage_no_bi\n"
				+ "stage_no_bi.server_base_url=http://stage/\nqa.server_base_url=http://qa/\n"
				+ "google.server_base_url=http://g/\namazon.server_base_url=http://a/\nios.server_base_url=http://i/\n");
		// The device's IMEI cannot move a non-prod build to an unknown server: unknown names map to QA.
		ServerConfig.initializeServerBaseUrls(env, "nowhere");
		assertEquals(IntegratedServer.QA, ServerConfig.usedServer);
		assertEquals("http://qa/", ServerConfig.SERVER_BASE_URL);
		assertEquals("http://g/", ServerConfig.SERVER_BASE_URL_3);
		assertEquals("http://a/", ServerConfig.SERVER_BASE_URL_100003);
		assertEquals("http://i/", ServerConfig.SERVER_BASE_URL_200003);

		// Without an IMEI override the file's environment is used, on a Turkish device too.
		Locale.setDefault(new Locale("tr", "TR"));
		ServerConfig.initializeServerBaseUrls(env, null);
		assertEquals(IntegratedServer.STAGE_NO_BI, ServerConfig.usedServer);
		assertEquals("http://stage/", ServerConfig.SERVER_BASE_URL);
	}

	// A prod build stays on prod whatever the IMEI names.
	@Test
	public void prodBuildIgnoresTheImeiServer() throws Exception {
		CustomBuildEnvHelper env = buildFile("build_env_type=PROD\nprod.server_base_url=http://prod/\n");
		ServerConfig.initializeServerBaseUrls(env, "qa");
		assertEquals(IntegratedServer.PROD, ServerConfig.usedServer);
		assertEquals("http://prod/", ServerConfig.SERVER_BASE_URL);
	}
}
