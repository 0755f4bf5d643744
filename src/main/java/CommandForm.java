/*
 * A Form that carries its own End and Menu commands from magBoby. When one is chosen, it runs the
 * Runnable at the same index in exitActions. Commands are matched by identity against this form's
 * array.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class CommandForm extends Form implements CommandListener {
	private Command[] commands = magBoby.endAndMenuCommands();
	private Runnable[] actions = magBoby.exitActions();
	
	public CommandForm(String title) {
		super(title);
		
		this.setCommandListener(this);
		for (int i = 0; i < commands.length; i++){
			this.addCommand(commands[i]);
		}
	}

	public void commandAction(Command c, Displayable d) {
		for (int i = 0; i < commands.length; i++){
			if (commands[i] == c) {
				actions[i].run();
				return;
			}
		}
		
	}

}
