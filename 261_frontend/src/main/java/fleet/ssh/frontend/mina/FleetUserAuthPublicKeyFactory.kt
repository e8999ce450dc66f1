package fleet.ssh.frontend.mina

import org.apache.sshd.client.auth.pubkey.UserAuthPublicKeyFactory
import org.apache.sshd.common.NamedFactory
import org.apache.sshd.common.signature.Signature

/** Public key authentication that signs only with [signatureFactories] (the host's PubkeyAcceptedAlgorithms). */
class FleetUserAuthPublicKeyFactory(signatureFactories: List<NamedFactory<Signature>>) : UserAuthPublicKeyFactory(signatureFactories)
