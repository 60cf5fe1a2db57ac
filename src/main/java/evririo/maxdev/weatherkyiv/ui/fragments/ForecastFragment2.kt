/*
 * Hosts a ViewPager of day pages supplied by DaysAdapter, with a CircleIndicator that tracks the
 * current page. Everything is wired in onCreateView using findViewById on the freshly inflated
 * view.
 */
package evririo.maxdev.weatherkyiv.ui.fragments

import android.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.utils.DaysAdapter
import me.relex.circleindicator.CircleIndicator

/**
 * Second fragment contains a pager with forecasts for the following days
 */
class ForecastFragment2 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.fragment_forecast_2, container, false)!!
        val daysViewPager = view.findViewById<ViewPager>(R.id.daysViewPager)
        // This is a framework Fragment, yet the adapter takes the support fragment manager, so the
        // host must be an AppCompatActivity or the cast fails.
        daysViewPager.adapter = DaysAdapter((activity as AppCompatActivity).supportFragmentManager)
        val indicator = view.findViewById<CircleIndicator>(R.id.indicator)
        indicator.setViewPager(daysViewPager)

        return view
    }

    companion object {

        fun newInstance(): ForecastFragment2 {
            return ForecastFragment2()
        }
    }
}
