/*
 * Hosts the main screen. On creation it sizes a spacer to the system status bar height and shows a
 * Snackbar warning when no network is available. A back press closes an open drawer first and
 * otherwise asks for confirmation through QuitDialog. attachBaseContext wraps the context with
 * Calligraphy so that font handling reaches the inflated views.
 */
package evririo.maxdev.weatherkyiv.ui.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.ui.dialogs.QuitDialog
import evririo.maxdev.weatherkyiv.utils.Network
import kotlinx.android.synthetic.main.activity_main.*
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class MainActivity : AppCompatActivity() {

    /**
     * The status bar spacer takes the platform status_bar_height.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //set main view
        setContentView(R.layout.activity_main)

        //status bar transparent view height
        statusBarBg.minimumHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android")
        )

        //check network
        if (!Network.isAvailable(this)) Snackbar.make(
                findViewById(android.R.id.content), "Отсутствует подключение к сети!", Snackbar.LENGTH_LONG).show()

    }

    /**
     * Back press has two steps: an open drawer at the START edge is closed, and only when it is
     * already closed is QuitDialog shown under the tag "QUIT".
     */
    override fun onBackPressed() {

        if (mainDrawer.isDrawerOpen(Gravity.START)) mainDrawer.closeDrawer(Gravity.START)

        else QuitDialog.newInstance().show(supportFragmentManager, "QUIT")

    }

    /**
     * The wrap must happen here, before any view is inflated, for Calligraphy to affect the
     * layout.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

}
