package com.jalrifen.cmlhelpalarm.wizard;

/**
 * The last page: its next finishes the wizard.
 */
public class FifthWizardFragment extends FirstWizardFragment {
}
