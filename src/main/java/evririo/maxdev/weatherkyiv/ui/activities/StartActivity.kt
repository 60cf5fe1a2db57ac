/*
 * Splash screen that decides when to move on to MainActivity. onCreate calls nextActivity(false).
 * With sleep true and a network present, nextActivity starts a forecast refresh, shows the
 * progress view and waits 2 s. If the stored weather list is empty, it shows WarningDialog and
 * stays. Otherwise it waits 3.5 s when sleep is false, opens MainActivity and finishes itself. The
 * work runs on the main dispatcher inside GlobalScope, so it is not tied to the activity's
 * lifecycle.
 */
package evririo.maxdev.weatherkyiv.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.server.ServerAPI
import evririo.maxdev.weatherkyiv.ui.dialogs.WarningDialog
import evririo.maxdev.weatherkyiv.utils.Network
import kotlinx.android.synthetic.main.activity_start.*
import kotlinx.coroutines.Dispatchers.Main as UI
import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class StartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //set view
        setContentView(R.layout.activity_start)

        //go to next activity without sleep
        nextActivity(false)

    }

    /**
     * Back is ignored, so the splash cannot be left during the wait.
     */
    override fun onBackPressed() {}

    /**
     * sleep true means "refresh from the server first"; false means "use what is stored and show
     * the loader for a fixed time".
     */
    fun nextActivity(sleep: Boolean) {

        GlobalScope.launch {

            //set ui mode
            withContext(UI) {

                //get forecast
                if (sleep && Network.isAvailable(this@StartActivity)) {

                    val serverAPI = ServerAPI()

                    serverAPI.buildClient()

                    // getForecast only enqueues the request, so the following 2000 ms delay is a
                    // fixed wait and does not signal that the rows were written.
                    serverAPI.getForecast()

                    //show loading indicator
                    progressView.visibility = View.VISIBLE

                    //delay loading indicator for getting list from server
                    delay(2000)

                }

                //show warning dialog if list in db is empty
                if (MyApp.allWeathers?.size == 0) {

                    //hide loading indicator
                    progressView.visibility = View.INVISIBLE

                    // Reached only when allWeathers is non-null and empty; a null list makes the
                    // size check false and falls through to MainActivity.
                    WarningDialog.newInstance()
                            .show(
                                    supportFragmentManager,
                                    "WARNING"
                            )

                    // Leaves withContext without starting MainActivity, so the splash stays under
                    // the dialog.
                    return@withContext

                }

                // The two paths wait different times: sleep true has already spent 2000 ms above
                // and skips this, while sleep false waits 3500 ms here.
                if (!sleep) {

                    //show loading indicator
                    progressView.visibility = View.VISIBLE

                    //delay for loading indicator
                    delay(3500)

                }

                //go to main activity
                startActivity(Intent(
                        this@StartActivity,
                        MainActivity::class.java
                ))

                // Finishing removes the splash from the back stack, so back in MainActivity does
                // not return here.
                finish()

            }

        }

    }

    /**
     * Same Calligraphy wrap as MainActivity, done before the layout is inflated.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

}
