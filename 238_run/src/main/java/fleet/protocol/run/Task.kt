package fleet.protocol.run

/** The configuration of one kind of run task; each kind names its [TaskType] in a `TYPE` constant of its companion. */
interface Task
