// Stand-in for the AI platform's per-request options.
package ai.grazie.client.common.model

import ai.grazie.model.cloud.HeaderCollection

data class RequestOptions(val headers: HeaderCollection)
