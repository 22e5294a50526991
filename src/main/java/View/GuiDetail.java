package View;

import Model.Language.LocationTransform;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * The Class GuiDetail.
 * 
 * This class is responsicble for showing the enlarged PNG or SVG pictures.
 */
public class GuiDetail extends JInternalFrame {
	
	/** The instance. */
	private static GuiDetail instance;
	
	/** The pan. */
	private PaintPanel pan;
	
	/** The canvas. */
	private SVGCan canvas;
	
	/** The location point. */
	private Point2D locationPoint = null;
	
	/**
	 * Instantiates a new gui detail.
	 */
	private GuiDetail() {
		// The frame is resizable and maximizable, but neither closable nor iconifiable.
		super("Detail Leitungsplan", true, false, true, false);
		
		// The frame sits in the right quarter of the screen. On a 1920×1080 screen it is placed at
		// 1400, 327 with size 510×270.
		setLocation(
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 57);
		
		setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25));
		
		LocationTransform.getInstance().addItem(this, "DetailLeitungsplan");
		
		setVisible(true);
	}
	
	/**
	 * Sets the inits the position.
	 *
	 * @param modus the new inits the position
	 */
	public void setInitPosition(int modus) {
		// 0 shows the frame at its default place. 1 hides it but keeps the default geometry. Any
		// other value only repaints.
		if (modus == 0) {
			setLocation(
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 57);
			
			setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25));
			setVisible(true);
			setEnabled(true);
			
		} else if (modus == 1) {
			setVisible(false);
			setEnabled(false);
			setLocation(
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 57);
			
			setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25));
			
		}
		repaint();
	}
	
	/**
	 * Resize position.
	 *
	 * @param modus the modus
	 * @param mainFrame the main frame
	 */
	public void resizePosition(int modus, Dimension mainFrame) {
		// The geometry follows the given main frame size. Any other modus, or a null size, hides
		// the frame.
		if ((modus == 0) && (mainFrame != null)) {
			setLocation((int) (mainFrame.getWidth() * 0.75) - 40, (int) (mainFrame.getHeight() * 0.25) + 57);
			
			setSize((int) (mainFrame.getWidth() * 0.25 + 35), (int) (mainFrame.getHeight() * 0.25));
			setVisible(true);
			setEnabled(true);
			
		} else {
			setVisible(false);
			setEnabled(false);
			
		}
		repaint();
	}
	
	/**
	 * Gets the single instance of GuiDetail.
	 *
	 * @return single instance of GuiDetail
	 */
	public static synchronized GuiDetail getInstance() {
		// The frame is created lazily, and the constructor already shows it.
		if (instance == null) {
			instance = new GuiDetail();
		}
		return instance;
	}
	
	/**
	 * Gets the location point.
	 *
	 * @return the location point
	 */
	public Point2D getLocationPoint() {
		return locationPoint;
	}
	
	/**
	 * Sets the detail pannel.
	 *
	 * @param panel the new detail pannel
	 */
	private void setDetailPannel(JPanel panel) {
		// The content pane holds at most one component, so only index 0 is replaced.
		if (isDetailPannelSet()) {
			getContentPane().remove(0);
			getContentPane().add(panel);
			
		} else {
			getContentPane().add(panel);
			
		}
		updateUI();
	}
	
	/**
	 * Checks if is detail pannel set.
	 *
	 * @return true, if is detail pannel set
	 */
	private boolean isDetailPannelSet() {
		if (getContentPane().getComponentCount() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clear panel.
	 */
	public void clearPanel() {
		locationPoint = null;
		if(isDetailPannelSet()) {
			// PaintPanel is a JPanel too, so it must be tested before the plain JPanel case, which
			// expects an SVGCan as its first child. The fields pan and canvas are kept and reused
			// by the next call.
			if (getContentPane().getComponent(0) instanceof PaintPanel) {
				PaintPanel c = (PaintPanel) getContentPane().getComponent(0);
				c.removeAll();
				c = null;
				getContentPane().remove(0);
				updateUI();
				
			} else if (getContentPane().getComponent(0) instanceof JPanel) {
				JPanel panel = (JPanel) getContentPane().getComponent(0);
				
				SVGCan c = (SVGCan) panel.getComponent(0);
				c.setDocument(null);
				c.removeAll();
				c = null;
				panel.removeAll();
				getContentPane().remove(0);
				updateUI();
			}
		}
	}
	
	/**
	 * Sets the picture.
	 *
	 * @param picture the picture
	 * @param overlay the overlay drawn over the picture
	 * @param point the point
	 * @param serialLogger the serial logger
	 */
	public void setPicture(Image picture, Image overlay, Point2D point, String serialLogger) {
		
		locationPoint = point;
		if (pan == null) {
			pan = new PaintPanel(picture, overlay, point, serialLogger);
			setDetailPannel(pan);
			
		} else {
			pan.setPicture(picture, overlay, point, serialLogger);
			setDetailPannel(pan);
			
		}
	}
	
	/**
	 * New SVG document.
	 *
	 * @param doc the doc
	 * @param point the point
	 * @param serialLogger the serial logger
	 */
	public void newSVGDocument(SVGDocument doc, Point2D point, String serialLogger) {
		locationPoint = point;
		if (canvas == null) {
			canvas = new SVGCan(doc, point, serialLogger);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add("Center", canvas);
			setDetailPannel(panel);
			
		} else {
			// A new canvas is always built here, and the old one loses its document first.
			// setSVGDocument reuses the canvas instead.
			canvas.setDocument(null);
			canvas = null;
			canvas = new SVGCan(doc, point, serialLogger);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add("Center", canvas);
			setDetailPannel(panel);
			
		}
	}
	
	/**
	 * Sets the SVG document.
	 *
	 * @param doc the doc
	 * @param point the point
	 * @param serialLogger the serial logger
	 */
	public void setSVGDocument(SVGDocument doc, Point2D point, String serialLogger) {
		locationPoint = point;
		if (canvas == null) {
			canvas = new SVGCan(doc, point, serialLogger);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add("Center", canvas);
			setDetailPannel(panel);
			
		} else {
			// Adding the canvas to a new panel removes it from its previous one.
			canvas.setDocument(doc, point, serialLogger);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add("Center", canvas);
			setDetailPannel(panel);
			
		}
	}
	
	/**
	 * The Class SVGCan.
	 */
	private class SVGCan extends JSVGCanvas {
		
		/** The center X. */
		private double centerX = 0;
		
		/** The center Y. */
		private double centerY = 0;
		
		/** The currend size. */
		private double currendSize = 1;
		
		/** The point. */
		private Point2D point;
		
		/** The serial logger. */
		private String serialLogger = "";
		
		/**
		 * Instantiates a new SVG can.
		 *
		 * @param doc the doc
		 * @param point the point
		 * @param seriallogger the seriallogger
		 */
		SVGCan(SVGDocument doc, Point2D point, String seriallogger) {
			// Dynamic mode makes Batik apply DOM changes made after loading. The removal of the
			// selection frame below needs this to become visible.
			setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
			setDocument(doc);
			this.point = point;
			serialLogger = seriallogger;
			addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
				public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
				}
				
				@Override
				public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
					currendSize = getSVGDocument().getRootElement().getScreenCTM().getA();
					centerX = getSVGDocument().getRootElement().getScreenCTM().getE();
					centerY = getSVGDocument().getRootElement().getScreenCTM().getF();
					int zoomfactor = 10;
					
					// This offset moves the selected point onto the middle of the canvas. The
					// screen CTM places that point at currendSize·x + centerX.
					double x = (getSVGWidth() / 2 - currendSize * getPoint2D().getX() - centerX);
					double y = (getSVGHeight() / 2 - currendSize * getPoint2D().getY() - centerY);
					
					AffineTransform transform = getRenderingTransform();
					transform.translate(x, y);
					setRenderingTransform(transform);
					
					transform = getRenderingTransform();
					// Scaling by zoomfactor after this translation maps a point q to 10·q − 9·q0,
					// with q0 = centerX + currendSize·x. So q0 stays where it is, which after the
					// previous step is the canvas center, while everything else grows tenfold.
					transform.translate(-(centerX * (zoomfactor - 1) + (zoomfactor - 1) * currendSize * getPoint2D().getX()),
							-(centerY * (zoomfactor - 1) + (zoomfactor - 1) * currendSize * getPoint2D().getY()));
					transform.scale(zoomfactor, zoomfactor);
					setRenderingTransform(transform);
					
					// This removes the first "g" element with id "selectionframe" from the root,
					// so the frame is not drawn in the detail view. node is reset on each pass, so
					// it is non-null after the loop only on a match.
					Element svgRoot = getSVGDocument().getDocumentElement();
					NodeList nodeList = svgRoot.getElementsByTagName("g");
					Node node = null;
					for (int i = 0; i < nodeList.getLength(); i++) {
						node = nodeList.item(i);
						
						if (node.getAttributes().getNamedItem("id") != null
								&& node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {
							break;
						}
						node = null;
					}
					if (node != null)
						svgRoot.removeChild(node);
					
					// Centering and zooming run only once per listener. Without this removal,
					// every later rendering would center again and multiply the zoom by 10 again.
					getCanvas().removeGVTTreeRendererListener(this);
				}
			});
		}
		
		/**
		 * Gets the canvas.
		 *
		 * @return the canvas
		 */
		public SVGCan getCanvas() {
			return this;
		}
		
		/**
		 * Gets the SVG width.
		 *
		 * @return the SVG width
		 */
		public int getSVGWidth() {
			return getWidth();
		}
		
		/**
		 * Gets the SVG height.
		 *
		 * @return the SVG height
		 */
		public int getSVGHeight() {
			return getHeight();
		}
		
		/**
		 * Gets the point 2 D.
		 *
		 * @return the point 2 D
		 */
		public Point2D getPoint2D() {
			return point;
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			
			Graphics2D g2d = (Graphics2D) g;
			
			g2d.setColor(Color.BLACK);
			g2d.setFont(new Font("Arial", Font.BOLD, 30));
			FontMetrics fm = getFontMetrics(g2d.getFont());
			int x = (getWidth() / 2) - (fm.stringWidth(serialLogger) / 2);
			// This centers the label vertically: the baseline sits one ascent below the top of a
			// text box centered on the middle. The red lines below cross at the centered point.
			int y = (getHeight() / 2) - (fm.getHeight() / 2) + fm.getAscent();
			g2d.drawString(serialLogger, x, y);
			
			g2d.setColor(Color.red);
			g2d.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
			g2d.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
			
		}
		
		/**
		 * Sets the document.
		 *
		 * @param document the document
		 * @param point the point
		 * @param serialLogger the serial logger
		 */
		public void setDocument(Document document, Point2D point, String serialLogger) {
			this.point = point;
			this.serialLogger = serialLogger;
			if (getSVGDocument() == null) {
				super.setSVGDocument((SVGDocument) document);
				addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
					public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
					}
					
					@Override
					public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
						currendSize = getSVGDocument().getRootElement().getScreenCTM().getA();
						centerX = getSVGDocument().getRootElement().getScreenCTM().getE();
						centerY = getSVGDocument().getRootElement().getScreenCTM().getF();
						int zoomfactor = 10;
						
						double x = (getSVGWidth() / 2 - currendSize * getPoint2D().getX() - centerX);
						double y = (getSVGHeight() / 2 - currendSize * getPoint2D().getY() - centerY);
						
						AffineTransform transform = getRenderingTransform();
						transform.translate(x, y);
						setRenderingTransform(transform);
						
						transform = getRenderingTransform();
						transform.translate(-(centerX * (zoomfactor - 1) + (zoomfactor - 1) * currendSize
								* getPoint2D().getX()), -(centerY * (zoomfactor - 1) + (zoomfactor - 1) * currendSize
								* getPoint2D().getY()));
						transform.scale(zoomfactor, zoomfactor);
						setRenderingTransform(transform);
						
						Element svgRoot = getSVGDocument().getDocumentElement();
						NodeList nodeList = svgRoot.getElementsByTagName("g");
						Node node = null;
						for (int i = 0; i < nodeList.getLength(); i++) {
							node = nodeList.item(i);
							
							if (node.getAttributes().getNamedItem("id") != null
									&& node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {
								break;
							}
							node = null;
						}
						if (node != null)
							svgRoot.removeChild(node);
						
						getCanvas().removeGVTTreeRendererListener(this);
					}
				});
			} else {
				// A document is already shown here, so the passed document is not loaded. Only the
				// point and label change and the view is panned, and the selection frame is not
				// searched again.
				currendSize = getSVGDocument().getRootElement().getScreenCTM().getA();
				int correct = 10;
				centerX = getSVGDocument().getRootElement().getScreenCTM().getE();
				centerY = getSVGDocument().getRootElement().getScreenCTM().getF();
				
				// The rendering transform already carries the tenfold scale, and translate is
				// applied before it, so the offset is divided by 10. This pans to the new point
				// without changing the zoom: an offset of 200 pixels becomes 20, which the scale
				// turns back into 200.
				double x = (getSVGWidth() / 2 - currendSize * getPoint2D().getX() - centerX) / correct;
				double y = (getSVGHeight() / 2 - currendSize * getPoint2D().getY() - centerY) / correct;
				
				AffineTransform transform = getRenderingTransform();
				transform.translate(x, y);
				setRenderingTransform(transform);
			}
		}
	}
	
	/**
	 * The Class PaintPanel.
	 */
	private class PaintPanel extends JPanel {
		
		/** The pic. */
		private Image pic;
		
		/** The draw. */
		private Image draw;
		
		/** The point. */
		private Point2D point;
		
		/** The pict width. */
		private int pictWidth = 0;
		
		/** The pict height. */
		private int pictHeight = 0;
		
		/** The currentwidth. */
		private int currentwidth = 0;
		
		/** The currendheight. */
		private int currendheight = 0;
		
		/** The center x. */
		private int centerX = 0;
		
		/** The center y. */
		private int centerY = 0;
		
		/** The currend size. */
		private int currendSize = 6;
		
		/** The serial logger. */
		private String serialLogger = "";
		
		/**
		 * Instantiates a new paint panel.
		 *
		 * @param pic the pic
		 * @param draw the draw
		 * @param point the point
		 * @param serialLogger the serial logger
		 */
		public PaintPanel(Image pic, Image draw, Point2D point, String serialLogger) {
			this.pic = pic;
			this.draw = draw;
			this.point = point;
			// The picture must already be loaded, because Image.getWidth(null) returns -1 while
			// the size is unknown. pic must not be null; draw may be.
			this.pictWidth = pic.getWidth(null);
			this.pictHeight = pic.getHeight(null);
			this.serialLogger = serialLogger;
			repaint();
			
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D) g;
			// The position is recomputed on every paint, so the point stays centered when the
			// panel is resized.
			setPosition();
			
			g2d.drawImage(pic, centerX, centerY, currentwidth, currendheight, null);
			
			if (draw != null) {
				g2d.drawImage(draw, centerX, centerY, currentwidth, currendheight, null);
			}
			
			g2d.setColor(Color.BLACK);
			g2d.setFont(new Font("Arial", Font.BOLD, 60));
			FontMetrics fm = getFontMetrics(g2d.getFont());
			int x = (getWidth() / 2) - (fm.stringWidth(serialLogger) / 2);
			int y = (getHeight() / 2) - (fm.getHeight() / 2) + fm.getAscent();
			g2d.drawString(serialLogger, x, y);
			
			g2d.setColor(Color.red);
			
			float dash[] = { 10.0f, 12.0f };
			final Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dash, 0.0f);
			g2d.setStroke(s);
			
			g2d.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
			g2d.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
			
		}
		
		/**
		 * Sets the picture.
		 *
		 * @param pic the pic
		 * @param draw the draw
		 * @param point the point
		 * @param serialLogger the serial logger
		 */
		public void setPicture(Image pic, Image draw, Point2D point, String serialLogger) {
			this.pic = pic;
			this.draw = draw;
			this.point = point;
			this.pictWidth = pic.getWidth(null);
			this.pictHeight = pic.getHeight(null);
			this.serialLogger = serialLogger;
			repaint();
		}
		
		/**
		 * Sets the position.
		 */
		public void setPosition() {
			int middleX = getWidth() / 2;
			int middleY = getHeight() / 2;
			currentwidth = currendSize * pictWidth;
			currendheight = currendSize * pictHeight;
			
			// Both branches of each test give the same position, apart from the truncation of the
			// int cast. The picture is drawn scaled by currendSize and shifted so the point lands
			// on the panel middle. For example, with middleX 250, picture width 100 and x 40:
			// currentwidth is 600, centerX is 250 − 300 + 60 = 10, and 10 + 6·40 = 250.
			if (middleX - currentwidth / 2 + currendSize * point.getX() > middleX) {
				centerX = middleX - currentwidth / 2
						- (int) ((middleX - currentwidth / 2 + currendSize * point.getX()) - middleX);
				
				if ((middleY - currendheight / 2 + currendSize * point.getY() > middleY)) {
					centerY = middleY
							- currendheight
							/ 2
							- (int) ((middleY - currendheight / 2 + currendSize * point.getY()) - middleY);
				} else {
					centerY = middleY
							- currendheight
							/ 2
							+ (int) (middleY - (middleY - currendheight / 2 + currendSize * point.getY()));
				}
			} else {
				centerX = middleX - currentwidth / 2
						+ (int) (middleX - (middleX - currentwidth / 2 + currendSize * point.getX()));
				
				if ((middleY - currendheight / 2 + currendSize * point.getY() > middleY)) {
					centerY = middleY
							- currendheight
							/ 2
							- (int) ((middleY - currendheight / 2 + currendSize * point.getY()) - middleY);
				} else {
					centerY = middleY
							- currendheight
							/ 2
							+ (int) (middleY - (middleY - currendheight / 2 + currendSize * point.getY()));
				}
			}
		}
	}
}
