/*
 * Two connection states: not connected and connected.
 */
package infos.pos.print.utils.enumerate;

public enum ConnectStateEnum {
    NoConnect,
    Connected
}
