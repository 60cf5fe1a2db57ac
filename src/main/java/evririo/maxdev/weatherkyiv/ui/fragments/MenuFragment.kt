/*
 * Shows a menu screen whose notification checkbox is restored from shared preferences, and sends
 * clicks on five views through one handler. The update button first checks that the network is
 * available. It then shows a progress dialog on the main thread, asks ServerAPI for a forecast and
 * waits five seconds. After that it closes the drawer, puts a new ForecastFragment1 in place and
 * shows a message. The share and store-page buttons start other activities, feedback opens a
 * dialog, and the checkbox saves its state under the same "NOTIFICATIONS" key that is read at
 * creation.
 */
package evririo.maxdev.weatherkyiv.ui.fragments

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.server.ServerAPI
import evririo.maxdev.weatherkyiv.ui.dialogs.FeedbackDialog
import evririo.maxdev.weatherkyiv.ui.dialogs.ProgressDialog
import evririo.maxdev.weatherkyiv.utils.Network

import butterknife.ButterKnife
import butterknife.OnClick

import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers.Main as UI

class MenuFragment: Fragment() {
    override fun onCreateView(inflater:LayoutInflater?, container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.fragment_menu, container, false)!!
        val notifCheckbox: CheckBox = view.findViewById(R.id.notifCheckbox)
        // With no saved value the box starts checked; this key must match the one written when the
        // checkbox is clicked.
        notifCheckbox.isChecked = MyApp.preferences?.getBoolean("NOTIFICATIONS", true)!!

        // Binding connects the @OnClick handler below to views in this inflated layout; without it
        // no click reaches menuControls.
        ButterKnife.bind(this, view)
        return view
    }
    /**
     * Every id listed here is routed to this handler; a new id also needs its own branch in the
     * when, or its clicks do nothing.
     */
    @OnClick(R.id.updateButton,R.id.shareButton,R.id.feedbackButton,R.id.pageButton,R.id.notifCheckbox)
    fun menuControls(v:View){
        when (v.id){
            R.id.updateButton-> if (Network.isAvailable(activity!!)) GlobalScope.launch {
                // Switching at once to the main dispatcher keeps the dialog, the server calls and
                // the view updates on the main thread, while delay suspends instead of blocking
                // it.
                withContext(UI) {

                    val dialog = ProgressDialog.newInstance()
                    dialog.show((activity as AppCompatActivity).supportFragmentManager, "PROGRESS")
                    try {
                        val server:ServerAPI = ServerAPI()
                        server.buildClient()
                        server.getForecast()
                    }catch (e:Exception){}
                    delay(5000)
                    // A screen destroyed meanwhile took its dialog with it; a stopped one has
                    // saved its state, so the steps below allow state loss.
                    if (activity == null) return@withContext
                    dialog.dismissAllowingStateLoss()


                    activity.findViewById<DrawerLayout>(R.id.mainDrawer).closeDrawer(GravityCompat.START)
                    // A new ForecastFragment1 replaces whatever sits in the forecast container, so
                    // that view is created again after the update.
                    activity.fragmentManager
                            .beginTransaction()
                            .replace(R.id.forecastFragment, ForecastFragment1.newInstance())
                            .commitAllowingStateLoss()
                    Snackbar.make(activity!!.findViewById(android.R.id.content),
                            "Данные о прогнозе успешно обновлены!",
                            Snackbar.LENGTH_LONG).show()
                }
            }
            else Snackbar.make(activity!!.findViewById(android.R.id.content),
                    "Отсутствует подключение к сети!",
                    Snackbar.LENGTH_LONG).show()
            R.id.shareButton-> {
                val shareIntent: Intent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Рекомендую скачать это приложение: https://play.google.com/store/apps/details?id=" + activity!!.packageName)
                // The chooser lets the user pick a target app; any exception from starting it is
                // ignored.
                try { startActivity(Intent.createChooser(shareIntent, "Поделиться")) }
                catch (e: Exception){}
            }
            R.id.feedbackButton->{
                val dialog:FeedbackDialog = FeedbackDialog.newInstance()
                dialog.show((activity as AppCompatActivity).supportFragmentManager, "FEEDBACK")
            }
            R.id.pageButton->{
                try {
                    // The market scheme needs an app that handles it; if none can, the exception
                    // is caught and nothing happens.
                    val uri: Uri = Uri.parse("market://details?id=" + activity!!.packageName)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }catch (e:Exception){}
            }
            R.id.notifCheckbox->{
                // The click arrives after the box has toggled, so isChecked is the new state that
                // gets stored.
                val notifCheckbox: CheckBox = view!!.findViewById(R.id.notifCheckbox)
                MyApp.preferences?.edit()?.putBoolean("NOTIFICATIONS",notifCheckbox.isChecked)?.apply()
            }
        }
    }
}
