package app.store

/** The request method that StoreApiClient.executeRequest takes: HttpMethod under the name its callers use. */
typealias RequestMethod = HttpMethod
