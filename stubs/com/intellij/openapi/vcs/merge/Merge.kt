// Stand-in for the IntelliJ Platform's merge API.
package com.intellij.openapi.vcs.merge

import com.intellij.openapi.vfs.VirtualFile

/**
 * The revisions start as empty arrays in this stub, unlike the platform's MergeData, which leaves
 * them null until set.
 */
class MergeData {
    var ORIGINAL = ByteArray(0)
    var CURRENT = ByteArray(0)
    var LAST = ByteArray(0)
}

interface MergeProvider {
    fun loadRevisions(file: VirtualFile): MergeData

    fun conflictResolvedForFile(file: VirtualFile)

    fun isBinary(file: VirtualFile): Boolean
}
