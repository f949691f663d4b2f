/*
 * Holds the store's app list together with its metadata, and turns it back into JSON text.
 */
package com.lanvonia.store

import org.json.JSONArray
import org.json.JSONObject

/** The store catalog: the app list plus its metadata. */
data class Catalog(
    val apps: List<StoreApp>,
    val updated: String,
    val fromRemote: Boolean,
    val catalogVersion: Int = 1,
    val storeName: String = "Sample Store Apps",
    val tagline: String = ""
) {
    /**
     * Each app is written through its own toJson in list order. The fromRemote flag is left out of
     * the output, and the text is indented by two spaces.
     */
    fun toJsonText(): String {
        val json = JSONObject()
        val appsArray = JSONArray()
        for (app in apps) {
            appsArray.put(app.toJson())
        }
        json.put("apps", appsArray)
        json.put("catalogVersion", catalogVersion)
        json.put("storeName", storeName)
        json.put("tagline", tagline)
        json.put("updated", updated)
        return json.toString(2)
    }
}
