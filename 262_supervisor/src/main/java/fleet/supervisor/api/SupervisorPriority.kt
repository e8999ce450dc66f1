/*
 * Ordered, Int-backed priority with named levels: a higher number compares greater, so SSH (100)
 * ranks above Toolbox (60).
 */
package fleet.supervisor.api

@JvmInline
value class SupervisorPriority(
  private val priority: Int,
) : Comparable<SupervisorPriority> {
  override operator fun compareTo(other: SupervisorPriority): Int {
    return priority.compareTo(other.priority)
  }

  companion object {
    val Min: SupervisorPriority = SupervisorPriority(0)
    /**
     * Local shares Min's value 0, so the two compare equal and rank below every other named level.
     */
    val Local: SupervisorPriority = Min
    val SSH: SupervisorPriority = SupervisorPriority(100)
    val WSL: SupervisorPriority = SupervisorPriority(90)
    val Docker: SupervisorPriority = SupervisorPriority(80)
    val CodeCanvas: SupervisorPriority = SupervisorPriority(70)
    val Toolbox: SupervisorPriority = SupervisorPriority(60)
  }
}
