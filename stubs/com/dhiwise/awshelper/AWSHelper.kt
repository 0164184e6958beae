// Stand-in for the generating service's own S3 helper library, which is not served here: it hands
// on to the AWS SDK for Java. The setting s3.endpoint (a system property) points it at an S3 on
// this machine, with path-style access.
package com.dhiwise.awshelper

import com.amazonaws.auth.AWSStaticCredentialsProvider
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.AmazonS3ClientBuilder
import java.io.InputStream
import org.json.JSONObject

object AWSHelper {
    private var client: AmazonS3? = null
    private var bucket: String? = null
    var outputPath: String? = null
        private set
    val isInitialized: Boolean get() = client != null

    /** Takes the session credentials, region, bucket and output path ("output") that the token call gave. */
    fun initialize(detail: JSONObject) {
        val credentials = BasicSessionCredentials(
            detail.getString("accessKeyId"), detail.getString("secretAccessKey"), detail.getString("sessionToken")
        )
        val builder = AmazonS3ClientBuilder.standard().withCredentials(AWSStaticCredentialsProvider(credentials))
        val region = detail.getString("region")
        val endpoint = System.getProperty("s3.endpoint")
        if (endpoint == null) {
            builder.withRegion(region)
        } else {
            builder.withEndpointConfiguration(EndpointConfiguration(endpoint, region)).withPathStyleAccessEnabled(true)
        }
        client = builder.build()
        bucket = detail.getString("bucket")
        outputPath = detail.optString("output", null)
    }

    /** The object's content; a missing object throws AmazonS3Exception. */
    fun getObjectFromS3File(key: String): InputStream? = client?.getObject(bucket, key)?.objectContent
}
