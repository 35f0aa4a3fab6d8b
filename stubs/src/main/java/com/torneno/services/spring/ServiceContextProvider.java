// Stand-in for the host platform's service context provider: an empty bean.
package com.torneno.services.spring;

public class ServiceContextProvider {
}
