/*
 * Asks the user whether to quit. The no button only closes the dialog, while the yes button
 * finishes the host activity. Both buttons go through one ButterKnife handler that switches on the
 * clicked view's id.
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
import butterknife.ButterKnife
import butterknife.OnClick

class QuitDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_quit, container, false)
        // Binding must follow the inflate so that both button ids exist in the view being bound.
        ButterKnife.bind(this, view)

        return view
    }

    @OnClick(R.id.noButton, R.id.yesButton)
    fun close(v: View) {
        when (v.id) {
            R.id.noButton -> dismiss()
            // With ?. nothing happens if the dialog is no longer attached to an activity.
            R.id.yesButton -> activity?.finish()
        }
    }

    companion object {

        fun newInstance(): QuitDialog {
            val dialog = QuitDialog()
            dialog.isCancelable = false
            return dialog
        }
    }
}
