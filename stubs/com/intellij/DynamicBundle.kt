// Stand-in for the IntelliJ Platform's DynamicBundle: the platform is not served here, so this
// reads the plug-in's resource bundle and nothing more.
package com.intellij

import java.text.MessageFormat
import java.util.ResourceBundle

open class DynamicBundle(private val path: String) {
    fun getMessage(key: String, vararg params: Any): String {
        val text = ResourceBundle.getBundle(path).getString(key)
        return if (params.isEmpty()) text else MessageFormat.format(text, *params)
    }
}
