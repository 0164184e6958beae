// Stand-in for the IntelliJ Platform's persistent components; Project.getService loads and saves them.
package com.intellij.openapi.components

annotation class Storage(val value: String)

annotation class State(val name: String, val storages: Array<Storage>)

interface PersistentStateComponent<T> {
    val state: T?

    fun loadState(state: T)
}
