/*
 * Callback pair for a confirmation popup's cancel and confirm outcomes.
 */
package com.draviria.animaltown.ui;

public interface IGenericConfirmationPopup {
    void onCancel();
    void onConfirm();
}
