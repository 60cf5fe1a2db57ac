/*
 * Shows a warning that the user must acknowledge with its OK button. The click handler hands
 * control back to the host StartActivity by calling nextActivity(true) and then dismisses the
 * dialog. Because the dialog is non-cancelable, it offers no other way to close.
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
import evririo.maxdev.weatherkyiv.ui.activities.StartActivity
import butterknife.ButterKnife
import butterknife.OnClick

class WarningDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_warning, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    /**
     * The cast means this dialog may only be shown from a StartActivity; any other host throws
     * ClassCastException on the click.
     */
    @OnClick(R.id.warningOkButton)
    fun close() {
        (activity as StartActivity).nextActivity(true)
        dismiss()
    }

    companion object {

        fun newInstance(): WarningDialog {
            val dialog = WarningDialog()
            dialog.isCancelable = false
            return dialog
        }
    }
}
