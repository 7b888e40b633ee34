/*
 * Empty marker interface shared by NETCONF reply types such as RpcReply.
 */
package com.e2e.stingray.core.data.model.netconf;

public interface NetconfReply {

}
