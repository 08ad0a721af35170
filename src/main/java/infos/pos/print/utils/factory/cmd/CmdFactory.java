/*
 * Interface for obtaining a Cmd; each implementer decides what create returns.
 */
package infos.pos.print.utils.factory.cmd;

import infos.pos.print.utils.cmd.Cmd;

public interface CmdFactory {
    Cmd create();
}
