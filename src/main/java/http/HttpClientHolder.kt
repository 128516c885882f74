package http

/** The one [app.network.HttpClientHolder] under this package's name. */
typealias HttpClientHolder = app.network.HttpClientHolder
