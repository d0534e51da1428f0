/*
 * Stand-in for the collector host's exception type; the host that loads collectors is not part
 * of this project.
 */
package com.ibm.jac;

public class JACException extends Exception
{
}
