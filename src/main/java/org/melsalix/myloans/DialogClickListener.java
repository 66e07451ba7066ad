/*
 * Callback a dialog runs on its target fragment once the user's change has been saved.
 */
package org.melsalix.myloans;

public interface DialogClickListener {
  void onYesClick();
}
