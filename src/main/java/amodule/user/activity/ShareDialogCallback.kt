/*
 * Shows a ShareDialog as soon as it is handed over.
 */
package amodule.user.activity

import third.share.ShareDialog

internal object ShareDialogCallback : ShareDialog.OnShareDialogCallback {
    override fun onShareDialog(dialog: ShareDialog) {
        dialog.show()
    }
}
