/*
 * Holds the form's inputs and resolves the project folder on disk. A call with isInitial true
 * picks an unused folder name and stores it in updatedProjectName. Later calls return that stored
 * folder, so the initial call must come first.
 */
package model

import java.io.File
import org.json.JSONObject

class UserInputModel {
    var isClone: Boolean = false
    var token: String? = null
    var directory: String? = null
    var projectName: String? = null
    var updatedProjectName: String? = null
    var s3Detail = JSONObject()

    fun getProjectDirectory(
        isInitial: Boolean = false
    ) = if (isInitial) {
        if (!File(directory).exists())
            File(directory).mkdir()
        File(directory, projectName).getDir(1).apply {
            updatedProjectName = name
        }
    } else {
        File(directory, updatedProjectName)
    }

    /**
     * For example, if /x/App exists, App(2) is tried, then App(3), stopping at the first name not
     * yet taken.
     */
    private fun File.getDir(count: Int): File {
        return if (exists()) {
            File(
                parentFile,
                if (name.contains("($count)")) {
                    name.replace("($count)", "(${count + 1})")
                } else {
                    "$name(${count + 1})"
                })
                .getDir(count + 1)
        } else this
    }

}
