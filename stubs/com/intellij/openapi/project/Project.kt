// Stand-in for the IntelliJ Platform's Project: a folder with one instance of each service. A
// PersistentStateComponent marked with @State is loaded from .idea/<storage file> when created and
// saved there, as XML, when the JVM exits (if the folder is still there).
package com.intellij.openapi.project

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import java.beans.XMLDecoder
import java.beans.XMLEncoder
import java.io.File

class Project private constructor(val presentableUrl: String) {
    val name: String = File(presentableUrl).name
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
        serviceClass.cast(services.getOrPut(serviceClass) { create(serviceClass) })
    }

    @Suppress("UNCHECKED_CAST")
    private fun create(serviceClass: Class<*>): Any {
        val service = serviceClass.getDeclaredConstructor().newInstance()
        val storage = serviceClass.getAnnotation(State::class.java)?.storages?.firstOrNull()
        if (service is PersistentStateComponent<*> && storage != null) {
            val file = File(presentableUrl, ".idea/" + storage.value)
            if (file.isFile) {
                XMLDecoder(file.inputStream()).use { (service as PersistentStateComponent<Any>).loadState(it.readObject()) }
            }
            Runtime.getRuntime().addShutdownHook(Thread {
                if (File(presentableUrl).isDirectory) {
                    file.parentFile.mkdirs()
                    XMLEncoder(file.outputStream()).use { it.writeObject(service.state) }
                }
            })
        }
        return service
    }

    companion object {
        private val open = HashMap<String, Project>()

        /** The project of this folder, the one already open if there is one. */
        fun open(folder: File): Project = synchronized(open) {
            open.getOrPut(folder.canonicalPath) { Project(folder.canonicalPath) }
        }
    }
}
