/*
 * A user handle that records the name of its app.
 */
package authimpl

import authdata.UserHandle

class UserRecord(@JvmField val appName: String) : UserHandle()
