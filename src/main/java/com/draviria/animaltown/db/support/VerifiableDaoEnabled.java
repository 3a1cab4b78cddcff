package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A row whose content is guarded by a verifier: the md5 of the subclass's hash string, stored in
 * the "verifier" column (the column name is chosen here) when the row is written and checked when
 * it is read. A row with no stored verifier fails the check.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	@DatabaseField(columnName = "verifier")
	private String verifier;

	/**
	 * The row's content as one string; the verifier is its md5.
	 */
	public abstract String getMD5HashString();

	public void createOrUpdateVerifier() {
		verifier = md5(getMD5HashString());
	}

	@Override
	public boolean isVerified() {
		return verifier != null && verifier.equals(md5(getMD5HashString()));
	}

	/**
	 * Lower-case hex md5 of the UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
