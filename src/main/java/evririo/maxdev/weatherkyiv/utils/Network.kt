/*
 * Answers the app's one connectivity question from the system connectivity service: with no active
 * network at all the info is null, and the comparison with true turns that into false.
 */
package evririo.maxdev.weatherkyiv.utils

import android.content.Context
import android.net.ConnectivityManager

object Network {
    // True when the device has a connected network.
    fun isAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
