// Stand-in for the IntelliJ Platform's PluginManagerCore: it knows the one plug-in whose
// META-INF/plugin.xml is on the class path.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import javax.xml.parsers.DocumentBuilderFactory

class IdeaPluginDescriptor(val version: String?)

object PluginManagerCore {
    fun getPlugin(id: PluginId?): IdeaPluginDescriptor? {
        val xml = javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: return null
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).documentElement
        fun text(tag: String) = root.getElementsByTagName(tag).item(0)?.textContent?.trim()
        return if (text("id") == id?.idString) IdeaPluginDescriptor(text("version")) else null
    }
}
