/*
 * Shows a progress layout in a title-free dialog with a transparent window background. It has no
 * buttons and is built non-cancelable, so it stays up until the code that showed it calls dismiss.
 */
package evririo.maxdev.weatherkyiv.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import evririo.maxdev.weatherkyiv.R

class ProgressDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // Clearing the window background leaves only the inflated layout visible.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    companion object {

        fun newInstance(): ProgressDialog {
            val dialog = ProgressDialog()
            dialog.isCancelable = false
            return dialog
        }
    }
}
