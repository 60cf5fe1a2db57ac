/*
 * Supplies a view pager with three day-forecast fragments and builds a new one for each position
 * from 0 to 2.
 */
package evririo.maxdev.weatherkyiv.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay1
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay2
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay3

class DaysAdapter (fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = ForecastFragmentDay1()
            1 -> fragment = ForecastFragmentDay2()
            2 -> fragment = ForecastFragmentDay3()
        }
        // A position outside 0-2 leaves fragment null, and !! then throws. The count of 3 from
        // getCount keeps the pager inside that range.
        return fragment!!
    }

    override fun getCount(): Int {
        return 3
    }
}
