/*
 * Resolves user-facing text by key from a single resource bundle.
 */
package util

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.DhiWiseBundle"

object DhiWiseBundle : DynamicBundle(BUNDLE) {
    /**
     * Parameters fill the message's placeholders in order, and the key annotation lets the IDE
     * check keys against the bundle.
     */
    @Nls
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
