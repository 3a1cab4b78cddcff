package com.draviria.animaltown.ui.common;

/**
 * An item whose content is built only when GameScrollPane scrolls it into view.
 */
public interface LazyLoader {
	void lazyInitialize();
}
