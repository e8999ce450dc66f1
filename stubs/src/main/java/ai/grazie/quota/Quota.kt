// Stand-in for the AI platform's usage quota.
package ai.grazie.quota

import ai.grazie.utils.mpp.money.Credit
import ai.grazie.utils.mpp.time.Timestamp

data class Quota(val current: Credit, val maximum: Credit, val until: Timestamp?)
