/*
 * Validates a user's token against the server in a background task, then starts a project download
 * or code sync. The server's response decides the path. On success, the returned access parameters
 * are packed into a JSON object and stored on the caller's model with the project name, and the
 * same model goes to the download controller. Every failure path ends in an error message through
 * the message delegate.
 */
package token

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import controller.DownloadController
import delegates.MessageDelegate
import di.ApiProvider
import kotlinx.coroutines.runBlocking
import model.Token
import model.UserInputModel
import org.json.JSONObject
import util.DhiWiseBundle

/**
 * Collaborators arrive through the constructor and hold no state between calls.
 */
class TokenController(
    private val apiProvider: ApiProvider,
    private val messageDelegate: MessageDelegate,
    private val downloadController: DownloadController
) {
    /**
     * Runs a task that cannot be cancelled. When fromSyncCode is true, a valid token leads to
     * syncCode, otherwise to downloadAndOpenProject.
     */
    fun validateToken(model: UserInputModel, project: Project?, fromSyncCode: Boolean = false) {
        ProgressManager.getInstance().run(object : Task.Backgroundable(project, DhiWiseBundle.message("connecting.server"), false) {
            override fun run(indicator: ProgressIndicator) {
                // runBlocking lets the suspend network call run on the task's worker thread, which
                // waits until the whole flow ends.
                runBlocking {
                    try {
                        val plugin = PluginManagerCore.getPlugin(PluginId.getId("com.dhiwise.dhiwise"))
                        // The version stays empty when the plugin is not found or reports no
                        // version.
                        var version = ""
                        if (plugin != null) {
                            version = plugin.version ?: ""
                        }
                        // These headers tell the server which client and plugin version sent the
                        // request.
                        val header = hashMapOf<String, String>()
                        header["source"] = "IntelliJ"
                        header["sourceVersion"] = version
                        val response = apiProvider.networkService.getTokenDetail(Token(model.token), header)

                        if (response.isSuccessful) {
                            when {
                                // An HTTP success can still be rejected: a missing body or any
                                // code other than "OK" shows the generic error.
                                response.body() == null || response.body()?.code != "OK" -> {
                                    showErrorMessage(project)
                                }
                                else -> {
                                    // With org.json, putting a null value removes that key, so any
                                    // missing access field is simply absent from the object.
                                    val accessParam = response.body()?.data?.accessParam
                                    val s3Detail = JSONObject()
                                    s3Detail.put("accessKeyId", accessParam?.accessKeyId)
                                    s3Detail.put("secretAccessKey", accessParam?.secretAccessKey)
                                    s3Detail.put("sessionToken", accessParam?.sessionToken)
                                    s3Detail.put("region", accessParam?.region)
                                    s3Detail.put("bucket", accessParam?.bucket)
                                    // The key path is stored under "output", not under its own
                                    // name.
                                    s3Detail.put("output", accessParam?.awsKeyPath)
                                    // The model is changed in place before the handoff below.
                                    // projectName can become null if the response has no
                                    // application.
                                    model.projectName = response.body()?.data?.list?.application?.name
                                    model.s3Detail = s3Detail
                                    if (fromSyncCode) {
                                        downloadController.syncCode(project, model)
                                    } else {
                                        downloadController.downloadAndOpenProject(model, project)
                                    }
                                }
                            }
                        } else if (response.errorBody() != null) {
                            // An error body can be read only once. If it is not JSON or has no
                            // "message" key, the exception lands in the catch and shows the
                            // generic error.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            var errMsg = jObjError.getString("message")
                            // A blank server message falls back to the localized generic error.
                            if (errMsg.isNullOrBlank()) {
                                errMsg = DhiWiseBundle.message("server.error")
                            }
                            messageDelegate.showErrorMessage(errMsg, project)
                        } else {
                            showErrorMessage(project)
                        }
                    } catch (e: Exception) {
                        // Network failures and parsing errors all end here with the same generic
                        // message.
                        showErrorMessage(project)
                    }
                }
            }
        })
    }

    /**
     * Public so other code can show the same localized server error.
     */
    fun showErrorMessage(project: Project?) {
        messageDelegate.showErrorMessage(DhiWiseBundle.message("server.error"), project)
    }
}
