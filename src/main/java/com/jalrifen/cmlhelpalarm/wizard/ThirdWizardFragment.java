/*
 * A wizard page identical to the first: next advances.
 */
package com.jalrifen.cmlhelpalarm.wizard;

public class ThirdWizardFragment extends FirstWizardFragment {
}
