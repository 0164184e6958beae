package token

/**
 * The details of a valid token: where its generated project lies in S3, and its application.
 */
class Data {
    val accessParam: AccessParam? = null
    val list: ApplicationList? = null

    class AccessParam {
        val accessKeyId: String? = null
        val secretAccessKey: String? = null
        val sessionToken: String? = null
        val region: String? = null
        val bucket: String? = null
        val awsKeyPath: String? = null
    }

    class ApplicationList {
        val application: Application? = null
    }

    class Application {
        val name: String? = null
    }
}
