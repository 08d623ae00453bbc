package app.pelrario

/** Domains blocked with the names under them, the proxy's UDP port, and the upstream DNS server. */
data class PelraRioConfig(
    val blockedDomains: List<String>,
    val port: Int,
    val upstreamHost: String,
    val upstreamPort: Int = 53
)
