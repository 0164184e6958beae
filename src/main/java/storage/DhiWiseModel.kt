package storage

/**
 * What the import stores in the new project's settings and the code sync reads back.
 */
class DhiWiseModel(
    var token: String = "",
    var projectName: String = "",
    var directory: String = "",
    var projectPath: String = "",
    var updatedProjectName: String = "",
)
