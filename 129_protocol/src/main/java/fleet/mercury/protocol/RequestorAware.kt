package fleet.mercury.protocol

/**
 * Something sent to the user who asked for it: [requestor] names that user and host.
 */
interface RequestorAware {
  val requestor: RequestorId
}
