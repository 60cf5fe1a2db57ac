/*
 * Hosts a forecast screen that swaps one of two forecast fragments into the forecastFragment
 * container and offers a two-item picker that opens and closes with a staggered reveal.
 * ButterKnife routes clicks on four views to one handler that branches on the view id. The
 * isForecastSetShown flag records whether the picker is open, and each toggle flips it. onCreate
 * installs the first forecast fragment by default.
 */
package evririo.maxdev.weatherkyiv.ui.fragments

import android.app.Fragment
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import evririo.maxdev.weatherkyiv.R

import butterknife.ButterKnife
import butterknife.OnClick

import kotlinx.coroutines.delay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers.Main as UI
import kotlinx.coroutines.withContext

class MainFragment : Fragment() {

    /**
     * Set as soon as an open or close is started, before the coroutine has changed any visibility.
     */
    private var isForecastSetShown = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.fragment_main, container, false)
        ButterKnife.bind(this, view!!)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setForecastFragment(ForecastFragment1.newInstance())
    }

    @OnClick(R.id.openForecastSet, R.id.openMenu, R.id.controlItem1, R.id.controlItem2)
    fun controls(v: View){
        when (v.id) {
            R.id.openForecastSet -> {
                if (!isForecastSetShown) {
                    // Item 1 appears first and item 2 follows 50 ms later; closeForecastMenu hides
                    // them in the reverse order.
                    GlobalScope.launch {
                        withContext(UI){
                            view.findViewById<LinearLayout>(R.id.controlItem1).visibility = View.VISIBLE
                            delay(50)
                            view.findViewById<LinearLayout>(R.id.controlItem2).visibility = View.VISIBLE
                        }
                    }
                    isForecastSetShown = true
                } else {
                    // A second tap on the same button closes the picker.
                    closeForecastMenu()
                }
            }
            R.id.openMenu -> {
                // The drawer belongs to the host activity's layout, not to this fragment's view.
                activity.findViewById<DrawerLayout>(R.id.mainDrawer).openDrawer(Gravity.START)
            }
            R.id.controlItem1 -> {
                // Picking a forecast also collapses the picker.
                setForecastFragment(ForecastFragment1.newInstance())
                closeForecastMenu()
            }
            R.id.controlItem2 -> {
                setForecastFragment(ForecastFragment2.newInstance())
                closeForecastMenu()
            }
        }
    }

    private fun closeForecastMenu() {
        GlobalScope.launch {
            withContext(UI){
                view.findViewById<LinearLayout>(R.id.controlItem2).visibility = View.INVISIBLE
                delay(50)
                view.findViewById<LinearLayout>(R.id.controlItem1).visibility = View.INVISIBLE
            }
        }
        isForecastSetShown = false
    }

    /**
     * replace removes whatever fragment currently occupies the container, so only one forecast is
     * shown at a time.
     */
    private fun setForecastFragment(fragment: Fragment){
        fragmentManager
                .beginTransaction()
                .replace(R.id.forecastFragment, fragment)
                .commit()
    }
}
