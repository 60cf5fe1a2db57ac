/*
 * Shows a feedback layout in a title-free dialog with a transparent window background. newInstance
 * builds it non-cancelable, onCreateView inflates the layout, and ButterKnife wires the close
 * button to dismiss.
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

class FeedbackDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the window gets any content, so it comes
        // ahead of the inflate.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_feedback, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    @OnClick(R.id.feedback_close)
    fun close() {
        dismiss()
    }

    companion object {

        fun newInstance(): FeedbackDialog {
            val dialog = FeedbackDialog()
            // Non-cancelable, so Back and outside taps are ignored and the close button is the
            // only way out.
            dialog.isCancelable = false
            return dialog
        }
    }
}
