/*
 * Returns a new, empty ESC/POS command buffer on each call to create.
 */
package infos.pos.print.utils.cmd;

import infos.pos.print.utils.factory.cmd.CmdFactory;

public class EscFactory implements CmdFactory {
    @Override
    public Cmd create() {
        return new Cmd();
    }
}
