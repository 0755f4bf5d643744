/*
 * The help screen: a CommandForm titled Help that shows the goal and scoring text, with End and
 * Menu working as on other forms.
 */
import javax.microedition.lcdui.StringItem;

public class HelpForm extends CommandForm {
	public HelpForm() {
		super("Help");		
		this.append(new StringItem("The goal: try to help Boby to put all Eastern eggs on black spots without meeting magic hats.",
				"With each level you earn blue star. With this star you can temporary disable hats magic (press FIRE)"));
		this.append("For unused star you get 3 points, for each golden egg 2 points, for pink 1 point and no points for black one.");	
	}
}
