// Stand-in for the generating service and its S3, on this machine. The data folder holds one
// folder a token, with that token's generated project as <application name>.zip. The token call
// answers on the given port; S3 (s3proxy over the data folder, whose name is the bucket's) on the
// next port.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.Properties
import org.gaul.s3proxy.AuthenticationType
import org.gaul.s3proxy.S3Proxy
import org.jclouds.ContextBuilder
import org.jclouds.blobstore.BlobStoreContext

private const val ACCESS_KEY = "local-access-key"
private const val SECRET_KEY = "local-secret-key"

fun startBackend(port: Int, data: File) {
    val overrides = Properties().apply { setProperty("jclouds.filesystem.basedir", data.absoluteFile.parent) }
    val store = ContextBuilder.newBuilder("filesystem").credentials(ACCESS_KEY, SECRET_KEY).overrides(overrides)
        .build(BlobStoreContext::class.java).blobStore
    S3Proxy.builder().blobStore(store).endpoint(URI("http://127.0.0.1:${port + 1}"))
        .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, ACCESS_KEY, SECRET_KEY).build().start()

    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/plugin/token/validate") { exchange ->
        val token = Gson().fromJson(exchange.requestBody.reader(), JsonObject::class.java)?.get("applicationToken")?.asString
        val folder = data.listFiles()?.firstOrNull { it.isDirectory && it.name == token }
        val (status, answer) = if (folder == null) {
            401 to mapOf("message" to "The token is not valid.")
        } else {
            val name = folder.listFiles()?.firstOrNull { it.extension == "zip" }?.nameWithoutExtension ?: folder.name
            val access = mapOf(
                "accessKeyId" to ACCESS_KEY, "secretAccessKey" to SECRET_KEY, "sessionToken" to "local-session",
                "region" to "us-east-1", "bucket" to data.name, "awsKeyPath" to folder.name
            )
            200 to mapOf("code" to "OK", "data" to mapOf("accessParam" to access, "list" to mapOf("application" to mapOf("name" to name))))
        }
        val body = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
}

/** Arguments: the port and the data folder. */
fun main(args: Array<String>) {
    startBackend(args[0].toInt(), File(args[1]))
    println("Token service on http://127.0.0.1:${args[0]}/, S3 on http://127.0.0.1:${args[0].toInt() + 1}")
}
