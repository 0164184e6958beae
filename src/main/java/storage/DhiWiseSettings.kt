/*
 * Keeps one DhiWiseModel per project as a persistent component: the platform passes the stored
 * model to loadState, other code reads state, and getInstance fetches the project's single service
 * instance.
 */
package storage

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project

/**
 * The project's settings of the imported project, kept in the project's own folder.
 */
@State(name = "DhiWiseSettings", storages = [Storage("generatedProjectSettings.xml")])
class DhiWiseSettings : PersistentStateComponent<DhiWiseModel> {
    /**
     * An empty model until loadState replaces it, so a project that was never imported reads empty
     * strings.
     */
    override var state = DhiWiseModel()
        private set

    override fun loadState(state: DhiWiseModel) {
        this.state = state
    }

    companion object {
        fun getInstance(project: Project): DhiWiseSettings = project.getService(DhiWiseSettings::class.java)
    }
}
