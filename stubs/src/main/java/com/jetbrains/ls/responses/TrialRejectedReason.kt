// Stand-in for the licence server's reason of a refused trial (com.jetbrains.ls.responses).
package com.jetbrains.ls.responses

/** Why the licence server refused a trial license. */
enum class TrialRejectedReason { UNKNOWN }
