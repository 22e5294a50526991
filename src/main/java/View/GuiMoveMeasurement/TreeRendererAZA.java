/*
 * Draws the nodes of a Swing JTree whose DefaultMutableTreeNode user objects are districts,
 * locations, acoustic loggers, projects, a trash bin, and the Integer, Date and String detail
 * children under locations and loggers. The constructor builds one JPanel holding one JLabel, and
 * every call to getTreeCellRendererComponent reuses that pair. Each call picks a branch from the
 * user object's type and, for detail nodes, from the parent's user object and the child's position
 * under it. The branch then sets the label's text, icon and colours and returns the shared panel.
 * Any node that matches no branch is drawn by a separate plain DefaultTreeCellRenderer instead.
 */
package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.District;
import Model.Location;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer Klasse für den Baum
 *
 */
public class TreeRendererAZA extends DefaultTreeCellRenderer {

	/**
	 * Label shown for the trash node; the constructor always overwrites this default with its
	 * argument.
	 */
	private String trashString = "Papierkorb";

	/**
	 * Classloader für das Öffnen von Resourcen aus dem Jar-File
	 */
	private ClassLoader cl = this.getClass().getClassLoader();

	/**
	 * Used for a Date child at position 1 under a logger: medium-style date plus short-style time,
	 * in the default locale.
	 */
	private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM, DateFormat.SHORT);
	/**
	 * Used for a Date child at position 2 under a logger, so only the short-style time part is
	 * shown.
	 */
	private DateFormat timeFormat = DateFormat
			.getTimeInstance(DateFormat.SHORT);

	/**
	 * Rendere des Baum
	 */
	DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
	/**
	 * zur vermeidung des erzeugen von neuen Objecten
	 */
	Color backgroundSelectionColor;
	/**
	 * Cached once so that each render only assigns colours and does not look them up again.
	 */
	Color backgroundNonSelectionColor;
	Color forgroundSelectionColor;
	Color forgroundNonSelectionColor;

	/**
	 * The single panel and label returned for every custom-drawn cell; JTree paints one cell at a
	 * time, so reusing and mutating them between calls is how Swing renderers are meant to work.
	 */
	JPanel renderer;
	JLabel rendererLab;

	/**
	 * The trash node's caption comes from the caller rather than from a fixed text.
	 */
	public TreeRendererAZA(String trashNaming) {

		trashString = trashNaming;

		// Selection backgrounds are taken from a plain default renderer so they follow the current
		// look and feel.
		backgroundSelectionColor = defaultRenderer.getBackgroundSelectionColor();
		backgroundNonSelectionColor = defaultRenderer
				.getBackgroundNonSelectionColor();
		// Foreground colours are fixed to white and black and do not follow the look and feel.
		forgroundSelectionColor = Color.WHITE;
		forgroundNonSelectionColor = Color.BLACK;

		// The label fills the whole panel, so the panel's background shows around the icon and
		// text as the selection highlight.
		renderer = new JPanel(new BorderLayout());
		rendererLab = new JLabel();
		renderer.add(rendererLab, BorderLayout.CENTER);

	}

	/**
	 * Renderer für die DefaultMutableTreeNode Objecte
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// Stays null when no branch matches, which sends the node to the default renderer at the
		// end.
		Component returnValue = null;

		// Branches are tested top to bottom and the first match wins, so the more specific
		// position checks must stay in front of any broader String or Date test.
		if ((value != null) && (value instanceof DefaultMutableTreeNode)) {

			// Most branches below also inspect the parent node's user object to tell apart detail
			// rows that share a type.
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

			// District
			if (userObject instanceof District) {

				rendererLab.setText(((District) userObject).getName());
				// The icon is loaded again from the classpath on every render call instead of
				// being cached.
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Districtpure.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				// Each branch mirrors the tree's enabled state on the panel, so a disabled tree
				// also looks disabled in its custom cells.
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}

			// location
			else if (userObject instanceof Location) {
				rendererLab.setText(((Location) userObject).getName());
				// The icon shows whether the location has a position, while the text colour below
				// shows whether it has a logger.
				if (((Location) userObject).hasPosition()) {
					rendererLab.setIcon(new ImageIcon(cl
							.getResource("images/Location.gif")));
				} else {
					rendererLab.setIcon(new ImageIcon(cl
							.getResource("images/LocationNoPosition.gif")));
				}
				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					// A location without an acoustic logger is drawn in red whether or not it is
					// selected, so red overrides the normal selection foreground.
					if (((Location) userObject).hasAcousticLogger()) {
						rendererLab.setForeground(forgroundSelectionColor);
					} else {
						rendererLab.setForeground(Color.red);
					}

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					if (((Location) userObject).hasAcousticLogger()) {
						rendererLab.setForeground(forgroundNonSelectionColor);
					} else {
						rendererLab.setForeground(Color.red);
					}
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			}

			// AcousticLogger
			else if (userObject instanceof AcousticLogger) {
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Loggericon.gif")));
				// Only a DistrictTree2 provides a district to check against; in that case the
				// label shows the logger's info text and may turn red.
				if (tree instanceof DistrictTree2) {
					DistrictTree2 distree = (DistrictTree2) tree;

					rendererLab.setText(((AcousticLogger) userObject)
							.getInfoText());

					if (selected) {
						renderer.setBackground(backgroundSelectionColor);

						// Red marks a logger that has no location in the tree's current district.
						if (((AcousticLogger) userObject)
								.hasLocation(distree.getDistrict())) {
							rendererLab.setForeground(forgroundSelectionColor);
						} else {
							rendererLab.setForeground(Color.red);
						}

					} else {
						renderer.setBackground(backgroundNonSelectionColor);

						if (((AcousticLogger) userObject)
								.hasLocation(distree.getDistrict())) {
							rendererLab
									.setForeground(forgroundNonSelectionColor);
						} else {
							rendererLab.setForeground(Color.red);
						}
					}

				} else {
					// In any other tree the logger is shown only by its serial number, with normal
					// colours and no red marking.
					rendererLab.setText(new Integer(((AcousticLogger) userObject)
							.getSerialNumber()).toString());
					if (selected) {
						renderer.setBackground(backgroundSelectionColor);

						rendererLab.setForeground(forgroundSelectionColor);

					} else {
						renderer.setBackground(backgroundNonSelectionColor);

						rendererLab.setForeground(forgroundNonSelectionColor);
					}
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			}

			// Projekte
			else if (userObject instanceof Project) {

				rendererLab.setText(((Project) userObject).getProjectName());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Project.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}

			// Papierkorb
			else if (userObject instanceof Trash) {

				// The text is the caption passed to the constructor and never comes from the Trash
				// object itself.
				rendererLab.setText(trashString);
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Papierkorb.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}

			// Integer als Base Level für einen Location Knoten vorhanden?
			else if (userObject instanceof Integer
					&& (((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof Location)) {

				// An Integer directly under a location node is shown as that location's base
				// level.
				rendererLab.setText(((Integer) userObject).toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Baselevel.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			} 
			// Integer unter einem AcousticLogger Knoten vorhanden?
			else if (userObject instanceof Integer
					&& (((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger)) {

				// An Integer directly under a logger node is shown with the ID icon.
				rendererLab.setText(((Integer) userObject).toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Id.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}
			// Datum für den Empfänger vorhanden?
			else if ((userObject instanceof Date)
					&& (((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger)
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 1)) {

				// Dates under a logger are told apart only by their position: position 1 shows
				// date and time, and position 2 (next branch) shows time only. A Date at any other
				// position falls through to the default renderer.
				rendererLab.setText(dateTimeFormat.format(userObject));
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Reciver.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			}

			// Zeit für den Logger vorhanden?
			else if ((userObject instanceof Date)
					&& (((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger)
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 2)) {
				// Same check as the branch above, but for position 2, so this row shows only the
				// time.
				rendererLab.setText(timeFormat
						.format(userObject));
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Loggericon.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			} 
			
			// Ausleserhinweise vorhanden?
			else if ((userObject instanceof String)
					&& (leaf)
					&& (((DefaultMutableTreeNode) value).getParent() != null)
					&& ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 6)
							) {
				// Strings under a logger are sorted into rows by their index: 6, 7, 8 and 9 each
				// need the node to be a leaf, and 10 needs only a non-root node.
				rendererLab.setText(userObject.toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/ah.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			} 
			
			// Anmerkungen vorhanden?
			else if ((userObject instanceof String)
					&& (leaf)
					&& (((DefaultMutableTreeNode) value).getParent() != null)
					&& ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 7)
							) {
				// Index 7 gets its own icon; the branch after it handles index 8 and reuses the
				// base-level icon.
				rendererLab.setText(userObject.toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/al.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			} else if ((userObject instanceof String)
					&& (leaf)
					&& (((DefaultMutableTreeNode) value).getParent() != null)
					&& ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 8)
							) {
				// Index 8 reuses the same icon as the location base-level row.
				rendererLab.setText(userObject.toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Baselevel.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;
			}

			// Ausgelesen
			else if ((userObject instanceof String)
					&& (leaf)
					&& (((DefaultMutableTreeNode) value).getParent() != null)
					&& ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 9)) {
				// The raw string is shown as the row's text as it is.
				rendererLab.setText(userObject.toString());

				// Only the exact text "true" gives the valid icon; any other string, including
				// "false" or an empty one, gives the fail icon.
				if (userObject.toString().equals("true")) {
					rendererLab
							.setIcon(new ImageIcon(
									cl.getResource("images/LoggericonValidTrue.gif")));
				} else {
					rendererLab
							.setIcon(new ImageIcon(
									cl.getResource("images/LoggericonValidFail.gif")));
				}

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);
					rendererLab.setForeground(forgroundSelectionColor);
				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}

			// Allen AcousticLoggerln zugeorbnet
			else if ((userObject instanceof String)
					&& (!((DefaultMutableTreeNode) value).isRoot())
					&& (((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
							.getParent()).getUserObject() instanceof AcousticLogger)
					&& (((DefaultMutableTreeNode) value).getParent()
							.getIndex(((DefaultMutableTreeNode) value)) == 10)) {
				// Unlike indices 6 to 9, this row does not need to be a leaf, only a non-root node
				// under a logger at position 10.
				rendererLab.setText(userObject.toString());
				rendererLab.setIcon(new ImageIcon(cl
						.getResource("images/Alldistrict.gif")));

				if (selected) {
					renderer.setBackground(backgroundSelectionColor);

					rendererLab.setForeground(forgroundSelectionColor);

				} else {
					renderer.setBackground(backgroundNonSelectionColor);

					rendererLab.setForeground(forgroundNonSelectionColor);
				}
				renderer.setEnabled(tree.isEnabled());
				returnValue = renderer;

			}

		}

		// The fallback renderer is a separate instance, so it never disturbs the shared panel's
		// colours. The expanded and hasFocus flags only take effect here.
		if (returnValue == null) {
			returnValue = defaultRenderer.getTreeCellRendererComponent(tree, value,
					selected, expanded, leaf, row, hasFocus);

		}

		// For every matched branch this is the same panel instance, already updated for the
		// current node.
		return returnValue;

	}

}
