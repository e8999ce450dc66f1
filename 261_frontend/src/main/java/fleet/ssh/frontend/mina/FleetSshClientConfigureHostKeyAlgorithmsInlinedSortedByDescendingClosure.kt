package fleet.ssh.frontend.mina

import org.apache.sshd.common.signature.SignatureFactory

// Orders signature factories whose names are in knownAlgorithms before the others
class FleetSshClientConfigureHostKeyAlgorithmsInlinedSortedByDescendingClosure(private val knownAlgorithms: Set<String>) : Comparator<SignatureFactory> {
  override fun compare(a: SignatureFactory, b: SignatureFactory): Int {
    // Arguments are swapped, so true sorts before false: a factory with a known name comes first,
    // and ties keep their relative order in a stable sort.
    return compareValues(knownAlgorithms.contains(b.name), knownAlgorithms.contains(a.name))
  }
}
