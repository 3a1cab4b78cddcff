package com.draviria.animaltown;

/**
 * Life cycle that KiwiGame drives on both the game stage and the UI stage: creation, the
 * initialization steps of the loading state machine, the first two renders, pause and resume,
 * visits to a neighbour, and the edit, purchase and inventory modes.
 */
public interface IGameStage {
	void create();
	void render();
	void resize(int width, int height);
	void pause();
	void resume();
	void dispose();

	void beforeInitialize();
	/**
	 * Runs one step of the loading for the given stage index. Returns true when the stage is fully
	 * initialized.
	 */
	boolean afterInitialize(int loadingStage);
	void firstRender();
	void secondRender();

	void onVisitingNeighbor();
	void onReturningHome();

	void startEditMode();
	void stopEditMode();
	void startPurchaseMode();
	void stopPurchaseMode();
	void startInventoryMode();
	void stopInventoryMode();
}
