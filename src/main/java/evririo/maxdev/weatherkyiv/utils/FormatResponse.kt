/*
 * Turns response text into org.json values. neededJSONArray cuts the text from the first '[' to
 * the last ']' and rewrites it, and neededWeatherBody parses the result as a single object.
 */
package evririo.maxdev.weatherkyiv.utils

import org.json.JSONArray
import org.json.JSONObject

object FormatResponse {
    // Turns the map-like text of the response into a JSON array
    fun neededJSONArray(response: String?) : JSONArray {
        // The order of the replacements matters: "a=12:00:00" becomes "a:12:00:00" and then
        // "a:12". Every space is also dropped.
        return JSONArray(
            response
                ?.substring(response.indexOf('['), response.lastIndexOf(']') + 1)
                ?.replace("=", ":")
                ?.replace(" ", "")
                ?.replace(":00:00", "")
        )
    }
    fun neededWeatherBody(array: JSONArray) : JSONObject {
        return JSONObject(array.toString().replace("[", "").replace("]", ""))
    }
}
