package fleet.frontend.code.daemon.ui

// Drops the current fixes whatever they are.
internal object ProblemsViewHandleFixesStateClosure1x1 : (List<DaemonFix>?) -> List<DaemonFix>? {
    /**
     * The new state is always null.
     */
    override fun invoke(listState: List<DaemonFix>?) = null
}
